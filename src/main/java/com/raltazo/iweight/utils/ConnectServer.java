/*
 * Wraps the app's blocking HTTP calls to the account and weight sync server using Apache
 * HttpClient. Each public method builds a request, usually a UTF-8 form-encoded POST, sends it
 * with a fresh client from getHttpClient, and maps the HTTP status, response body and exceptions
 * to a String status or parsed data. The status constants below are the shared values that callers
 * compare results against, but several methods return the raw body instead, so callers must handle
 * both. Every call blocks the calling thread for up to the configured timeouts, so it must not run
 * on Android's main thread.
 */
package com.raltazo.iweight.utils;

import android.text.TextUtils;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ConnectServer {
	private static final String TAG = "ConnectServer";

	/**
	 * Status strings returned in place of server data; TIME_OUT comes only from a
	 * ConnectTimeoutException, while ERROR or FAILED covers other failures, depending on the
	 * method.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String TIME_OUT = "timeout";
	public static final String ERROR = "error";
	public static final String NOT_REG = "notreg";
	public static final String REGISTERED = "registered";
	public static final String DISCONNECT = "disconnect";

	/**
	 * Socket read timeout: how long a connected call may wait for data before failing, used by
	 * both getHttpClient and unbindEmailWithUserId.
	 */
	private static final int SO_TIMEOUT = 10000;// socket time out(ms)
	/**
	 * Used in getHttpClient both for taking a connection from the pool and for establishing the
	 * connection.
	 */
	private static final int REQUEST_TIMEOUT = 10000;// request time out(ms)

	/**
	 * Posts the local user JSON and email as the form fields "list" and "emailaddress", then
	 * reconciles the reply with the local user table through userinfosdao.
	 */
	public static String uploadUsers(String userJsonList, String emailaddress, UserInfosSQLiteDAO userinfosdao) {
		// 将json放到键值对的values组中
		String result = null;

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		L.i("yy","uploadUsers.emailaddress="+emailaddress);
		list.add(new BasicNameValuePair("list", userJsonList));
		list.add(new BasicNameValuePair("emailaddress", emailaddress));
		String methoduUrl = "https://server.example/register/weightuser/getWeiUserList";
		HttpPost post = new HttpPost(methoduUrl);
		HttpClient client = getHttpClient();
		HttpResponse response ;
		try {
			L.i(TAG, "开始上传");
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			// execute
			response = client.execute(post);
			// 获得返回码
			L.i("yy","uploadUsers,response.getStatusLine().getStatusCode()="+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回信息
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "uploadUsers: "+result);
				L.i("yy","上传用户后，服务器传回的结果，uploadUsers: "+result);
				if (!TextUtils.isEmpty(result)) {
					// A 200 body that parses to null or to an empty list is not an error: nothing
					// is updated and SUCCESS is returned.
					List<UserInfos> users = MatchTools.parseUsersJsonData(result, emailaddress, userinfosdao);
					if(users==null||users.size()==0){
						L.i("yy","需要更新的用户为0");
					}else{
						// With users to merge, the DAO's own status string becomes the result
						// instead of SUCCESS.
						return userinfosdao.updateUserInfosBySync(users,
								emailaddress,userinfosdao);
					}
				}
				return SUCCESS;
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadUsers: "+e.toString());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			L.e(TAG, "uploadUsers: "+e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadUsers: "+e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			// Catches every other exception as well, including runtime failures from parsing or
			// from the DAO update, so no failure escapes this method.
			L.e(TAG, "uploadUsers: "+e.toString());
			e.printStackTrace();
		}
		// Any non-200 status or caught exception ends here with the shared
		// StringConstant.updateUserResult value, not one of this class's status constants.
		return StringConstant.updateUserResult;
	}

	/**
	 * Posts the measurement JSON for an account and returns the raw response body on HTTP 200; an
	 * empty body, any other status or any exception yields null, so callers cannot tell the kinds
	 * of failure apart.
	 */
	public static String uploadDatas(String userDatas, String emailaddress) {
		L.i("yy","uploadDatas");
		List<NameValuePair> datalist = new ArrayList<NameValuePair>();
		datalist.add(new BasicNameValuePair("list", userDatas));
		datalist.add(new BasicNameValuePair("emailaddress", emailaddress));
		String methoduUrl = "https://server.example/register/weightdata/insertList";
		HttpPost post = new HttpPost(methoduUrl);
		HttpClient client = getHttpClient();
		HttpResponse response ;
		String result;
		try {
			L.i(TAG, "uploadDatas");
			post.setEntity(new UrlEncodedFormEntity(datalist, HTTP.UTF_8));
			// execute
			response = client.execute(post);
			// 获得返回码
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回信息
				result = EntityUtils.toString(response.getEntity());
				if (result == null || "".equals(result)) return null;
				return result;
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadDatas: "+e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadDatas: "+e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			L.e(TAG, "uploadDatas: "+e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requests the records for one user changed since lastUpdate, sent as the "time" field, and
	 * returns them parsed by MatchTools.parseDataJsons; an empty body, a non-200 status or an I/O
	 * failure yields null.
	 */
	public static List<UserCodes> downloadDatas(String username, String lastUpdate,String emailaddress) {
		String methoduUrl = "https://server.example/register/weightdata/selectDatas";

		HttpPost post = new HttpPost(methoduUrl);
		HttpClient client = getHttpClient();
		HttpResponse response;
		List<NameValuePair> loadParams = new ArrayList<NameValuePair>();
		loadParams.add(new BasicNameValuePair("username", username));
		loadParams.add(new BasicNameValuePair("time", lastUpdate));
		loadParams.add(new BasicNameValuePair("emailaddress", emailaddress));
		// Only IOException and its subtypes are caught here, with ConnectTimeoutException first
		// because it extends IOException, so a runtime exception from parseDataJsons reaches the
		// caller.
		try {
			post.setEntity(new UrlEncodedFormEntity(loadParams, HTTP.UTF_8));
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "downloadDatas: " + result);
				if (result == null || "".equals(result)) return null;
				return MatchTools.parseDataJsons(result);
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "downloadDatas: "+e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "downloadDatas: "+e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			L.e(TAG, "downloadDatas: "+e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registers an email and password, then trims the body and reads it as an integer code: "0"
	 * gives REGISTERED and "1" gives SUCCESS. Any other number, such as "2", a non-numeric or
	 * empty body, or a non-200 status falls through to ERROR; only a connect timeout gives
	 * TIME_OUT.
	 */
	public static String register(String email, String password, String vcode) {
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		loginParams.add(new BasicNameValuePair("emailAddress", email));
		loginParams.add(new BasicNameValuePair("passWord", password));
		String methoduUrl = "https://server.example/register/userinfo/register";
		HttpPost post = new HttpPost(methoduUrl);
		HttpResponse response ;
		HttpClient client = ConnectServer.getHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(loginParams, HTTP.UTF_8));
			response = client.execute(post);
			L.i(TAG, "register " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "register: " + result);
				if (result == null || "".equals(result)) return ERROR;
				int code = Integer.parseInt(result.trim());
				if (code == 0) {
					// 0 用户已注册
					return REGISTERED;
				} else if (code == 1) {
					// 1 用户注册成功
					return SUCCESS;
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * Returns "success" for any HTTP 200 without reading the body, so the reply content does not
	 * affect the outcome; a connect timeout gives TIME_OUT and other failures give ERROR.
	 */
	public static String loginByThird(String email){
		L.i(TAG,"login:"+"https://server.example/register/userinfo/thirdLogin");
		
		String logUrl = "https://server.example/register/userinfo/thirdLogin";
		HttpPost post = new HttpPost(logUrl);
		HttpClient client = getHttpClient();

		HttpResponse response ;
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		loginParams.add(new BasicNameValuePair("emailAddress", email));
		try {
			L.i(TAG,"ceshi");
			post.setEntity(new UrlEncodedFormEntity(loginParams, HTTP.UTF_8));
			response = client.execute(post);
			L.i(TAG,"ceshi code = "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = "success";
				L.i(TAG,"ceshi result = "+result);
				return "success";
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
		
	}

	/**
	 * Returns the raw response body on HTTP 200, so the caller must interpret the login reply
	 * itself and tell it apart from the TIME_OUT and ERROR strings returned on failure.
	 */
	public static String login(String email, String password) {
		L.i(TAG,"login:"+ "https://server.example/register/"+"userinfo/login");
		
		String logurl  = "https://server.example/register/"+"userinfo/login";
		HttpPost post = new HttpPost(logurl);
		// The header dump runs before the entity is set, so it shows only headers already added to
		// the request object, which for a fresh HttpPost is none.
		Header[] headers = post.getAllHeaders();
		L.e(TAG,"length = "+headers.length);
		for (int i = 0; i < headers.length; i++) {
			L.e(TAG,"headers["+i+"] = "+headers[i].toString());
		}
		HttpClient client = getHttpClient();

		HttpResponse response ;
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		loginParams.add(new BasicNameValuePair("emailaddress", email));
		loginParams.add(new BasicNameValuePair("password", password));
		try {
			L.i(TAG,"ceshi");
			post.setEntity(new UrlEncodedFormEntity(loginParams, HTTP.UTF_8));
			response = client.execute(post);
			L.i(TAG,"ceshi code = "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG,"ceshi result = "+result);
				return result;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * Issues a GET with the email in the query string and returns the body as is on HTTP 200; an
	 * empty body becomes ERROR, and "notreg" maps to NOT_REG, which holds the same text.
	 */
	public static String modify(String email) {
		L.i(TAG, "modify");
		String urlStr = "https://server.example/register/"+"userinfo/modify?emailAddress="
				+ email ;
		HttpGet get = new HttpGet(urlStr);

		HttpClient client = getHttpClient();
		HttpResponse response;
		try {
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String code = EntityUtils.toString(response.getEntity());
				L.i(TAG, "code = " + code);
				if (code == null || "".equals(code)) return ERROR;
				if (code.equals("notreg")) return NOT_REG;
				return code;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * Creates a new client on every call: HTTP on port 80 and HTTPS on 443 through a
	 * ThreadSafeClientConnManager, HTTP/1.1 with Expect: 100-continue, and REQUEST_TIMEOUT and
	 * SO_TIMEOUT applied. If any of this setup throws, the plain DefaultHttpClient made on the
	 * first line is returned instead, without these timeouts.
	 */
	public static HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// This sets only the default content charset; the form entities sent through this
			// client pass UTF-8 explicitly, so their bodies are encoded as UTF-8.
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Bounds the wait for a free pooled connection, while the next two lines bound
			// connecting and waiting for data, each at 10000 ms.
			ConnManagerParams.setTimeout(params, REQUEST_TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpClient;
	}

	/**
	 * Deletes a user on the server, also sending push_user_id. The result starts as ERROR and is
	 * replaced by the body on HTTP 200, where "success" or "none" both count as SUCCESS; any other
	 * 200 body is returned as is, a connect timeout gives TIME_OUT, and other statuses or I/O
	 * failures keep ERROR.
	 */
	public static String deleteRemoteUserNew(String emailaddress, String username, String push_user_id) {
		String result = ERROR;
		String methoduUrl = "https://server.example/register/weightuser/deleteInfo/";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("emailaddress", emailaddress));
		list.add(new BasicNameValuePair("push_user_id", push_user_id));

		HttpPost post = new HttpPost(methoduUrl);
		HttpClient client = getHttpClient();
		
		HttpResponse response ;
		try {
			L.i(TAG,"ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			response = client.execute(post);
			L.i(TAG,"ceshi code = "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG,"ceshi result = "+result);
				if (result.equals(SUCCESS) || result.equals("none")) return SUCCESS;
				L.i(TAG, "ceshi: " + result);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same request, reply handling and result rules as deleteRemoteUserNew, but without the
	 * push_user_id field.
	 */
	public static String deleteRemoteUser(String emailaddress, String username) {
		String result = ERROR;
		String methoduUrl = "https://server.example/register/weightuser/deleteInfo/";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("emailaddress", emailaddress));

		HttpPost post = new HttpPost(methoduUrl);
		HttpClient client = getHttpClient();
		
		HttpResponse response ;
		try {
			L.i(TAG,"ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			response = client.execute(post);
			L.i(TAG,"ceshi code = "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG,"ceshi result = "+result);
				if (result.equals(SUCCESS) || result.equals("none")) return SUCCESS;
				L.i(TAG, "ceshi: " + result);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * 服务器解除邮箱与user_id的绑定
	 */
	public static String unbindEmailWithUserId(String emailaddress) {
		// Returns the body as is on HTTP 200, FAILED for any other status or for encoding,
		// protocol and I/O errors, and TIME_OUT only for a connect timeout.
		try {
			L.i("baidupush","unbindEmailWithUserId");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("emailaddress", emailaddress));
			HttpPost request = new HttpPost("https://server.example/register/"+"weightbind/queryBind");
			// Without a charset argument the form entity uses HttpClient's default ISO-8859-1
			// encoding, unlike the UTF-8 entities elsewhere in this class.
			request.setEntity(new UrlEncodedFormEntity(params));
			// Uses its own client instead of getHttpClient: a 5000 ms connect timeout and
			// SO_TIMEOUT for reads, with no pool or scheme setup.
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", 5000);
			client.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
			HttpResponse response = client.execute(request);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				// 响应体只能读取一次
				String result = EntityUtils.toString(response.getEntity());
				L.i("bczpush","退出登录，解绑结果="+result);
				return result;
			}else{
				L.i("bind","isBindInfo.服务器结果码错误="+response.getStatusLine().getStatusCode());
				return FAILED;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FAILED;
	}
}
