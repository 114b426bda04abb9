/*
 * Converts a string-keyed map to JSON text and back with Jackson, creating a new ObjectMapper on
 * each call. On failure it prints the stack trace and returns null.
 */
package app.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class JsonUtils {
	
	public static String toJson(Map<String, Object> settings) {
		ObjectMapper mapper = new ObjectMapper();
		String json = null;
		try {
			json = mapper.writeValueAsString(settings);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		
		Logger2.logDebug(json);
		return (json);
	}
	
	public static Map<String, Object> fromJson(String json) {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> settings = null;
		
		try {
			// Nested JSON objects and arrays come back as Jackson's default Map and List types.
			settings = mapper.readValue(json, new TypeReference<Map<String, Object>>(){});
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (settings != null) {
			Logger2.logDebug(settings.toString());
		}

		return (settings);
	}
}
