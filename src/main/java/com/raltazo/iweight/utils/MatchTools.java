/*
 * Static helpers used by the sync and login code: an email format check, an MD5 hex digest, a
 * four-character random code, and Base64 conversion between Bitmap and String. They also cover
 * JSON conversion of users and measurements in both directions, a timestamp string and comma
 * joining of lists. The user parser derives BMI, weight state and BMI state through HandleData and
 * asks the DAO for a local id for each user. No method keeps state between calls.
 */
package com.raltazo.iweight.utils;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.graphics.Bitmap;
import android.util.Base64;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：方法集合类.
 */
public class MatchTools {
    private static final String TAG = "MatchTools";

    public static boolean isEmail(String email) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static String makeMD5(String password) {
        try{
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords are hashed in
            // that charset.
            byte[] result = digest.digest(password.getBytes());

            // Signum 1 reads the 16 digest bytes as a positive number. toString(16) drops leading
            // zeros, so the result has 32 hex characters or fewer; a digest whose first byte is
            // 0x0F yields 31.
            BigInteger number = new BigInteger(1, result);
            return number.toString(16);//转成16进制形式
        }catch (Exception e){
            e.printStackTrace();
            return password;
        }
    }

    //生成四位随机数（两个数字，两个字母）
    public static String getRandom() {
        String codes = "";
        Random random = new Random();
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";// 随机字符串
        // Odd positions 1 and 3 take a digit and even positions 2 and 4 a letter, giving a shape
        // like "3a7K".
        for (int i = 1; i <= 4; i++) {
            if (i % 2 == 0) { // 验证码的第i个字符为字母
                while (true) {
                    // nextInt(62) picks an index over the whole table, and the draw repeats until
                    // it lands in the wanted class. Digits are 10 of 62 characters, so a digit
                    // needs about six draws on average and a letter about 1.2.
                    int number = random.nextInt(62);
                    String codeT = chars.substring(number, number + 1);
                    if (codeT.matches("[A-Za-z]")) {
                        codes += codeT;
                        break;
                    }
                }
            } else {
                while (true) {
                    int number = random.nextInt(62);
                    String codeT = chars.substring(number, number + 1);
                    if (codeT.matches("[0-9]")) {
                        codes += codeT;
                        break;
                    }
                }
            }
        }
        return codes;
    }

    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; a null bitmap
        // throws here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        // Base64.DEFAULT wraps the text into lines; stringToBitmap decodes with the same flag.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // Any exception, including malformed Base64, is printed and null is returned.
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = ImageResizer.decodeSampledBitmapForByteArray(bitmapArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String changeListToJson(List<UserInfos> users,String emailaddress) {
        L.i(TAG,"changeListToJson");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            UserInfos userInfos = users.get(i);
            try {
                jsonObject.put("username", userInfos.getName());
                int sex = userInfos.getSex();
                // A local sex code of 2 is sent as 0; every other value is sent unchanged.
                sex =sex==2 ? 0: sex;
                jsonObject.put("sex", sex);
                jsonObject.put("birthday", userInfos.getBirthday());
                // The head icon must be non-null, because bitmapToString would throw a
                // NullPointerException that the JSONException catch below does not handle.
                jsonObject.put("photo", MatchTools.bitmapToString(userInfos.getHeadion()));
                jsonObject.put("emailaddress", emailaddress);
                jsonObject.put("height", userInfos.getHeight());
                jsonObject.put("weight", userInfos.getWeight());
                jsonObject.put("target", userInfos.getMubiao());
                jsonObject.put("weightUnit", userInfos.getWeidanwei());
                jsonObject.put("tmpUnit", userInfos.getTdanwei());
                jsonObject.put("updated_time", userInfos.getSyncflag());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String users2jsonstring = jsonArray.toString();
        L.i(TAG, "changeUserInfoToJson: " + users2jsonstring);
        return users2jsonstring;
    }

    public static List<UserInfos> parseUsersJsonData(String usersjsondata, String emailaddress, UserInfosSQLiteDAO dao) {
        List<UserInfos> users = new ArrayList<UserInfos>();
        try {
            // A JSONException anywhere, such as a missing key, stops the loop; users parsed before
            // it are still returned.
            JSONArray jsonArray = new JSONArray(usersjsondata);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String userName = jsonObject.getString("username");
                int sex = jsonObject.getInt("sex");
                String birthday = jsonObject.getString("birthday");
                Bitmap headIcon = stringToBitmap(jsonObject.getString("photo"));
                String height = jsonObject.getString("height");
                String weight = jsonObject.getString("weight");
                float target = (float) jsonObject.getDouble("target");
                int weightunit = jsonObject.getInt("weightUnit");
                int tmpunit = jsonObject.getInt("tmpUnit");
                String syncflag = jsonObject.getString("updated_time");

                float bfr1 = 0;
                L.i(TAG,"批量下载用户得到的最新的bfr1="+bfr1);
                // weight and height arrive as strings, and a non-numeric value throws a
                // NumberFormatException that is not caught here.
                float weightFloat = Float.parseFloat(weight);
                float bmi = 0.0f;
                int weightstate = 0;
                int bmistate = 0;
                if(weightFloat <=0){

                }else{
                    HandleData.returnBmiStatus(sex,HandleData.returnUserAge(birthday),Float.valueOf(height),weightFloat);
                }

                // With a weight of zero or less, bmi, weightstate and bmistate stay 0.
                if(weightFloat <=0){

                }else{
                    // Age is derived from the birthday string by HandleData and feeds both the BMI
                    // value and the weight state.
                    int age = HandleData.returnUserAge(birthday); //年龄
                    //BMI
                    bmi=HandleData.returnBmiValue(age, Float.valueOf(height),weightFloat);
                    //体重状态
                    weightstate=HandleData.returnWeiStatus(Float.valueOf(height.trim()), weightFloat, sex,age);
                    //BMI等级
                    bmistate=HandleData.returnBmiStatus(sex,HandleData.returnUserAge(birthday),Float.valueOf(height.trim()),weightFloat);
                }
                L.i(TAG,"下载下来的用户体重="+weightFloat);
                // Each user takes the id the DAO offers for a new user, which also ends the id
                // string below.
                int aidlast = dao.getAIdForAddNewUser();
                // Non-alphanumeric characters are removed from the name, so the name "x-y 2" with
                // id 3 gives "userxy23".
                String setid = "user" + userName.replaceAll("[^a-zA-Z0-9]", "") + aidlast;

                // Values after tmpunit are not read from the JSON: bfr1 is 0, the following
                // numbers are 0 and the last two arguments are null.
                UserInfos myuser = new UserInfos(aidlast,userName, sex, HandleData.returnUserAge(birthday),birthday,
                        headIcon,Float.valueOf(height),weightFloat,bmi,weightstate,bmistate,
                        setid, emailaddress,syncflag,target,weightunit,tmpunit,bfr1,0,0,
                        0,0,0,0,0,0,0,0,null,null);

                users.add(myuser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    public static List<UserCodes> parseDataJsons(String jsonDatas) {
        List<UserCodes> list = new ArrayList<UserCodes>();
        try {
            // On a JSONException the remaining entries are skipped, and the records parsed so far
            // are returned.
            JSONArray jsonArray = new JSONArray(jsonDatas);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String date = jsonObject.getString("date");
                String time = jsonObject.getString("time");
                float weight = (float) jsonObject.getDouble("weight");
                float  bmi= (float) jsonObject.getDouble("bmi");
                String createdtime = jsonObject.getString("createdtime");
                int height = jsonObject.getInt("height");
                float bfr = (float) jsonObject.getDouble("bfr");
                float sfr = (float) jsonObject.getDouble("sfr");
                // uvi is read as a double and truncated toward zero, so 7.9 becomes 7.
                int uvi = (int) jsonObject.getDouble("uvi");
                float rom = (float)jsonObject.getDouble("rom");
                float bmr = (float)jsonObject.getDouble("bmr");
                float bm = (float) jsonObject.getDouble("bm");
                float vwc = (float)jsonObject.getDouble("vwc");
                int bodyage = jsonObject.getInt("bodyage");
                float pp = (float)jsonObject.getDouble("pp");
                int adc = jsonObject.getInt("adc");
                // Three zeros fill FatData positions that the JSON does not carry; height and adc
                // come last.
                FatData fatData = new FatData(date,time,weight,bmi,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,0,0,0,height,adc);
                // Each record gets id 0 and the createdtime string from the JSON.
                list.add(new UserCodes(0,createdtime,fatData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getCurrentTime() {
        // Produces 14 digits from year to second with no separators, in the device's default time
        // zone; Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String changeDataInfoToJson(List<DataInfo> datas) {
        L.i(TAG,"changeDataInfoToJson");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("date",datas.get(i).getDate() );
                jsonObject.put("time",datas.get(i).getTime());
                jsonObject.put("weekName",datas.get(i).getWeekName());
                jsonObject.put("weekSerial",datas.get(i).getWeekSerial());
                // Most numbers are sent as strings through "" + value, while date, time, weekName,
                // weekSerial, bmi and username are put as their getters return them.
                jsonObject.put("weight",""+datas.get(i).getWeight());
                jsonObject.put("bmi",datas.get(i).getBmi());
                jsonObject.put("username",datas.get(i).getUsername());
                jsonObject.put("height",""+datas.get(i).getHeight());
                jsonObject.put("bfr",""+datas.get(i).getBfr());
                jsonObject.put("sfr",""+datas.get(i).getSfr());
                jsonObject.put("uvi",""+datas.get(i).getUvi());
                jsonObject.put("rom",""+datas.get(i).getRom());
                jsonObject.put("bmr",""+datas.get(i).getBmr());
                jsonObject.put("bm",""+datas.get(i).getBm());
                jsonObject.put("vwc",""+datas.get(i).getVwc());
                jsonObject.put("bodyage",""+datas.get(i).getBodyage());
                jsonObject.put("pp",""+datas.get(i).getPp());
                jsonObject.put("adc",""+datas.get(i).getAdc());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String data2json = jsonArray.toString();
        L.i(TAG, "changeDataInfoToJson: " + data2json);
        return data2json;
    }

    /**
     * Elements are joined by their toString with commas and no spaces. [1, 2, 3] gives "1,2,3", an
     * empty list gives an empty string, and a null element appears as "null".
     */
    public static String listToString(List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }



}
