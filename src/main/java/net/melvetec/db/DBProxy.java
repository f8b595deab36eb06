/*
 * Sends SQL text and its parameters as JSON to a remote HTTP endpoint and turns the JSON reply
 * into a QueryResult. select and update each build a request tagged with a "method" name, the
 * query and a params array, then hand it to sendQuery. sendQuery adds an hourly key, posts the
 * whole object as one form field and returns the parsed reply. Both callers read status, msg and
 * the optional MySQL error fields from the reply's "data" object, and only select copies rows. Any
 * transport, HTTP or parse failure reaches the caller as a RuntimeException.
 */
package net.melvetec.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBProxy {
	private String QUERY_URL = "http://db-proxy.example/tools/query2.php";

	/**
	 * Keeps the default endpoint and only prints the local host name; a failed lookup is ignored.
	 */
	public DBProxy(){
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			System.out.println(hostname);
		} catch (UnknownHostException e) {
		}
	}
	/**
	 * The string is parsed as a URL only when a request is sent, so a malformed value fails at the
	 * first query, not here.
	 */
	public DBProxy(String url) {
		this.QUERY_URL = url;
	}

	public static final String CHAR_CODE = "UTF-8";
	public static final String STATUS_OK = "OK";

	/**
	 * Parameters go into the JSON array in the order given; status is true only for the exact
	 * string "OK".
	 */
	public QueryResult select(String query, Object... params){
		JSONObject data = new JSONObject();
		data.put("method","select");
		data.put("query", query);
		data.put("params", new JSONArray(params));
		JSONObject res = sendQuery(data);
		// getJSONObject throws if the reply has no "data" object, which also covers a reply
		// missing that field entirely.
		JSONObject resData = res.getJSONObject("data");

		String status = resData.getString("status");
		String msg = resData.getString("msg");

		QueryResult result = new QueryResult();
		result.setStatus((status.equals("OK")));
		result.setMessage(msg);

		// isNull is true for both a missing key and JSON null, so absent error fields leave the
		// setters uncalled.
		if(!resData.isNull("mysql_errno")){
			String mysql_errno = resData.getString("mysql_errno");
			result.setMysql_errno(mysql_errno);
		}
		if(!resData.isNull("mysql_error")){
			String mysql_error = resData.getString("mysql_error");
			result.setMysql_error(mysql_error);
		}

		// Rows are read only on success, and getJSONArray throws if a successful reply lacks a
		// "data" array.
		if(result.isStatus()){
			JSONArray array = resData.getJSONArray("data");
			result.setDataArray(array);
		}

		return result;
	}
	/**
	 * Same request and reply handling as select, except rows are never read; an empty server reply
	 * also counts as success here.
	 */
	public QueryResult update(String query, Object... params){
		JSONObject data = new JSONObject();
		data.put("method","update");
		data.put("query", query);
		data.put("params", new JSONArray(params));
		JSONObject res = sendQuery(data);
		JSONObject resData = res.getJSONObject("data");

		String status = resData.getString("status");
		String msg = resData.getString("msg");

		QueryResult result = new QueryResult();
		result.setStatus((status.equals("OK")));
		result.setMessage(msg);

		if(!resData.isNull("mysql_errno")){
			String mysql_errno = resData.getString("mysql_errno");
			result.setMysql_errno(mysql_errno);
		}
		if(!resData.isNull("mysql_error")){
			String mysql_error = resData.getString("mysql_error");
			result.setMysql_error(mysql_error);
		}

		return result;
	}
	private JSONObject sendQuery(JSONObject data){
		try{
			// The key is the local time formatted as ten digits from year to hour, so it changes
			// every hour and depends on the time zone.
			String key = genKey();
			// This adds the key to the caller's JSON object itself.
			data.put("key",key);
			URL testURL = new URL(QUERY_URL);
			HttpURLConnection con = (HttpURLConnection)testURL.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			// Redirects are not followed, so any 3xx reply fails the status-code check below.
			con.setInstanceFollowRedirects(false);
			OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(),CHAR_CODE);
			BufferedWriter bw = new BufferedWriter(osw);
			// Writing output makes HttpURLConnection send a POST; the entire JSON is sent
			// URL-encoded as the single field "data".
			String formData = "data=" + URLEncoder.encode(data.toString(),CHAR_CODE);
			System.out.println("------------------");
			System.out.println(formData);
			System.out.println("------------------");
			bw.write(formData);
			// The body must be closed before getResponseCode, which then sends the request.
			bw.close();
			osw.close();

			int code = con.getResponseCode();
			System.out.println("code:"+code);

			if (code != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("Failed to connect to the server. code:"+code);
			}

			StringBuffer buf = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(con.getInputStream(),CHAR_CODE);
			BufferedReader br = new BufferedReader(isr);
			String line;
			// readLine drops line breaks, so the lines are joined without separators.
			while((line = br.readLine()) != null){
				buf.append(line);
			}
			br.close();
			isr.close();
			System.out.println("------------------");
			System.out.println(buf.toString());
			System.out.println("------------------");

			String responseBody = buf.toString();

			if (responseBody == null || responseBody.trim().isEmpty()) {
				// UPDATE/INSERT/DELETEの場合、空のレスポンスは成功として扱う
				String method = data.optString("method", "").toLowerCase();
				// Only "update" among these names is sent by this class, so an empty reply to
				// select always throws.
				if ("update".equals(method) || "insert".equals(method) || "delete".equals(method)) {
					// 成功レスポンスを作成
					JSONObject emptyResponse = new JSONObject();
					JSONObject emptyData = new JSONObject();
					emptyData.put("status", "OK");
					emptyData.put("msg", "Empty response from server");
					emptyResponse.put("data", emptyData);
					return emptyResponse;
				} else {
					throw new RuntimeException("Server returned empty response for " + method.toUpperCase() + " query");
				}
			}

			// HTMLが返ってきた場合のチェック
			if (!responseBody.trim().startsWith("{")) {
				System.err.println("Invalid response: " + responseBody);
				throw new RuntimeException("Server did not return valid JSON: " + responseBody);
			}

			return new JSONObject(responseBody);

		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Failed to connect to the server.", e);
		}
	}

	private String genKey(){
		String key;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		key = sdf.format(new Date());
		return key;
	}
}
