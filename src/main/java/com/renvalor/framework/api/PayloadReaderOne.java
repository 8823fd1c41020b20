package com.renvalor.framework.api;

import com.renvalor.util.ContentEncoding;
import com.renvalor.util.StringUtil;
import com.renvalor.util.SupportedFileType;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;

public class PayloadReaderOne {

	public static final String CONTENT_ENCODING = "Content-Encoding";

	public static boolean isFileSupported(String fileName) {
		String extension = FilenameUtils.getExtension(fileName);
		return SupportedFileType.isSupported(extension)
				|| Arrays.asList(ContentEncoding.getSupportedEncodings().split(", ")).contains(extension.toLowerCase());
	}

	/**
	 * The encoding of the request's payload, from the "Content-Encoding" parameter, else its header; null when the
	 * payload is not encoded. An encoding that is not supported throws.
	 */
	public static ContentEncoding getContentEncoding(HttpServletRequest request, String defaultEncoding) {
		String encoding = request.getParameter(CONTENT_ENCODING);
		if (!StringUtil.isValid(encoding)) {
			encoding = request.getHeader(CONTENT_ENCODING);
		}
		return ContentEncoding.fromText(StringUtil.isValid(encoding) ? encoding : defaultEncoding);
	}
}
