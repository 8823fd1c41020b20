package com.renvalor.diamondgc.api.pojo;

public class GCEasyJSONResponse {
}
