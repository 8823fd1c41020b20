package com.renvalor.ycrash.entity.df;

public class DFData {
}
