package cn.com.brivonia.gonglushigong.util;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * JSON body of a host API request, built as the question bank builds its bodies.
 */
public class GetRequestBodyUtil {

    public static RequestBody getBody(Map<String, String> params) {
        return com.evrirel.questionbank.utils.GetMapParams.getBody(params);
    }
}
