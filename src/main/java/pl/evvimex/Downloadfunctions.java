/*
 * Downloads vocabulary tests and test listings over HTTP from fixed hosts and parses CSV test data
 * into WordData rows. getDataById returns a reader on a test body, which getMapfromStream turns
 * into a Bundle with a status under "status" and the rows under "map". getTestsVersion and
 * getAvailableTests read JSON through convertStreamToString.
 */
package pl.evvimex;

import android.os.Bundle;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.evvimex.data.WordData;

public class Downloadfunctions {
	
	/**
	 * Status 1 means rows were parsed, 0 means there were no rows, 2 means parsing stopped at a
	 * malformed row and 3 means reading failed; "map" holds the rows read before any stop.
	 */
	public static Bundle getMapfromStream(BufferedReader br){
		LinkedList<WordData> map = new LinkedList<WordData>();
		Bundle bnd = new Bundle();
		bnd.putInt("status", 1);
    	try {
	  		br.mark(999);
  			br.reset();
	    	CSVReader reader = new CSVReader(br);
	        String [] nextLine;
	        while ((nextLine = reader.readNext()) != null) {
	            // nextLine[] is an array of values from the line
	        	if (nextLine.length >= 2){
	        		WordData data = new WordData();
	        		data.setWord(new String(nextLine[0]));
	        		data.setTranslation(new String(nextLine[1]));
	        		// Two-field rows need a non-blank translation: the row "cat," sets status 2
	        		// and ends parsing.
	        		if (nextLine.length >= 3)
	        			data.setDefinition(new String(nextLine[2]));
	        		else
	        			if (data.getTranslation().trim().length() == 0) {
		        			bnd.putInt("status", 2);
		        			break;
	        			}
	        		if (nextLine.length >= 4)
	        			data.setExample(new String(nextLine[3]));
		        	map.add(data);
	        	}
	        	else {
	        		// Rows with fewer than two fields also stop parsing with status 2.
	        		bnd.putInt("status", 2);
	        		break;
	    		}
	        }
	        // An empty list after status 2 keeps status 2.
	        if (map.size() == 0 && bnd.getInt("status") != 2)
	        	bnd.putInt("status", 0);
    	}catch (IOException e) {
			bnd.putInt("status",3);
			e.printStackTrace();
    	}
       bnd.putSerializable("map", map);
       return bnd;
	}
	
	/**
	 * Any status other than 200 is logged and thrown as an Exception with the message "404"; the
	 * returned reader wraps the open response body, which this method leaves open.
	 */
	public static BufferedReader getDataById(String id) throws Exception{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(
				"http://upload.vocab-app.example/tests/" + id);
		HttpResponse response = httpclient.execute(request);
		if (response.getStatusLine().getStatusCode() != 200){
			Log.d("Evvimex", "code: http://upload.vocab-app.example/tests/" + id + ", status: " + response.getStatusLine().getStatusCode());
			throw new Exception("404");
		}
		HttpEntity entity = response.getEntity();
		BufferedReader br = new BufferedReader(
				new InputStreamReader(entity.getContent()));
		return br;
	}

	/**
	 * Returns "0" if the body is not JSON or lacks "version"; I/O errors still propagate.
	 */
	public static String getTestsVersion() throws IOException{
		String version = "0";
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://tests.vocab-app.example/tests-version.json");
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			JSONObject v = new JSONObject(convertStreamToString(entity.getContent()));
			version = v.getString("version");
		} catch (IllegalStateException | JSONException e) { }
		
		return version;
	}
	
	public static JSONArray getAvailableTests() throws JSONException, IllegalStateException, ClientProtocolException, IOException{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet( "http://tests.vocab-app.example/available-tests.json");
		HttpResponse response = httpclient.execute(request);
		HttpEntity entity = response.getEntity();
		return new JSONArray(convertStreamToString(entity.getContent()));
	}
	
	/**
	 * Appends a newline after each line, closes the stream in every case, and returns the partial
	 * text if reading fails.
	 */
	private static String convertStreamToString(java.io.InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
