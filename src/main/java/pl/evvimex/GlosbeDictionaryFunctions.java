/*
 * Queries the glosbe.com translate API and extracts translations and examples from its JSON reply.
 * getJsonFromSearch returns the raw body, which callers pass to getTranslationList and
 * getExampleList. Both of those parse the same string independently and return insertion-ordered
 * sets, which are empty when the expected array key is absent.
 */
package pl.evvimex;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions needed to fetch data from online dictionary glosbe.com
 * 
 */
public class GlosbeDictionaryFunctions {
	/** Gets JSON result from online dictionary
	 * 
	 * @param searchText
	 * @param srcLanguage
	 * @param dstLanguage
	 * @return String with JSON result
	 */
	public static String getJsonFromSearch(String searchText, String srcLanguage, String dstLanguage) {

	    StringBuilder builder = new StringBuilder();
	    HttpClient client = new DefaultHttpClient();
	    // The source and destination codes and the lower-cased phrase go straight into the query
	    // string.
	    HttpGet httpGet = new HttpGet("http://glosbe.com/gapi/translate?from="+srcLanguage+"&dest="+dstLanguage+"&format=json&tm=true&phrase="+searchText.toLowerCase());
	    try{
	      HttpResponse response = client.execute(httpGet);
	      StatusLine statusLine = response.getStatusLine();
	      int statusCode = statusLine.getStatusCode();
	      if(statusCode == 200){
	        HttpEntity entity = response.getEntity();
	        InputStream content = entity.getContent();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	        String line;
	        // Lines are joined without separators, which JSON parsing tolerates.
	        while((line = reader.readLine()) != null){
	          builder.append(line);
	        }
	      } else{
	        Log.e(GlosbeDictionaryFunctions.class.toString(),"Failed to download file");
	      }
	    } catch(ClientProtocolException e){
	      e.printStackTrace();
	    } catch(IOException e){
	      e.printStackTrace();
	    }
	    // The result is empty on a non-200 status and partial if reading failed; new JSONObject in
	    // the list methods rejects an empty string with a JSONException.
	    return builder.toString();
	}
	 
	/**
	 * Gets translation from JSON 
	 * @param json
	 * @param defLanguage definition language
	 * @return list with {@link Translation}
	 * @throws JSONException
	 */
	public static LinkedHashSet<Translation> getTranslationList(String json, String defLanguage)throws JSONException{
	  	   LinkedHashSet<Translation> tmpList = new LinkedHashSet<Translation>(); 
	  	 
	  	   JSONObject jsonObject = new JSONObject(json);
	  	   if(jsonObject.has("tuc")){
	  		   JSONArray jsonArray = jsonObject.getJSONArray("tuc"); 
	  		   Log.i(GlosbeDictionaryFunctions.class.getName(),"Number of entries " + jsonArray.length());
	  		   // Entries whose "phrase" is missing or null, or whose phrase has no "text", are
	  		   // skipped; each kept Translation gets an empty type.
	  		   for(int i=0; i<jsonArray.length(); i++) { 
	  			   JSONObject jsonTranslation = jsonArray.getJSONObject(i);
	  			   if(!jsonTranslation.isNull("phrase")){
	  				   Translation item = new Translation();
	  				   JSONObject phrase = jsonTranslation.getJSONObject("phrase");
	  				   if(phrase.has("text")){
	  					   item.setText(phrase.getString("text"));
	  					   item.setType("");
	  					   if(jsonTranslation.has("meanings")){
	  						   JSONArray meanings = jsonTranslation.getJSONArray("meanings");
	  						   for(int j=0;j<meanings.length();j++){
	  							   JSONObject meaning = meanings.getJSONObject(j);
	  							   // The language is read only when "text" is present, and a text
	  							   // without "language" throws JSONException. The first meaning in
	  							   // defLanguage wins, so with defLanguage "en" the meaning
	  							   // {language:"en", text:"it&#39;s a &amp; b"} becomes the
	  							   // definition "it's a & b".
	  							   if(meaning.has("text")&&meaning.getString("language").equals(defLanguage)){
 									   // The "&#39;" entity is turned into an apostrophe before the
 									   // other HTML entities are unescaped.
 									   item.setDefinition(StringEscapeUtils.unescapeHtml4(meaning.getString("text").replace("&#39;", "'")));
 									   break;
 								   }
	  						   }
	  					   }
		  				   tmpList.add(item);
	  				   }
	  			   }
			  }
	  	   }
		   return tmpList;
	  }
	
	
	/** Gets examples from JSON
	 * 
	 * @param json
	 * @param langForExample
	 * @return Set of examples
	 * @throws JSONException
	 */
	public static LinkedHashSet<Example> getExampleList(String json, String langForExample)throws JSONException{
		 LinkedHashSet<Example> tmpList = new LinkedHashSet<Example>(); 
	 	   
	 	 JSONObject jsonObject = new JSONObject(json);
	 	 if(jsonObject.has("examples")){
	 		 JSONArray jsonArray = jsonObject.getJSONArray("examples");  
	 		 // Only entries with a "first" field are kept; its value becomes the example text,
	 		 // with an empty type.
	 		 for(int i=0; i<jsonArray.length(); i++) { 
			  JSONObject jsonExample = jsonArray.getJSONObject(i);
			  if(jsonExample.has("first")){
				  Example item = new Example();
				  item.setText(jsonExample.getString("first"));
				  item.setType("");
				  tmpList.add(item);
			  }
		   }
		   }
		   return tmpList;
	  }
}
