/*
 * Computes lowercase hexadecimal MD5 digests and builds request signatures. buildSignStr joins a
 * JSON object's fields into sorted key=value pairs, and getSignMD5 appends a key parameter to such
 * a string and hashes it with getMD5. Strings are encoded with the platform default charset before
 * hashing.
 */
package com.velritec.fgsdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LibMD5Utils
{

    /**
     * MD5 加密
     *
     * @param data 需要加密的字符串
     * @return 加密后的字符串
     */
    public static String MD5(String data) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(data.getBytes());

            // Sign 1 makes the digest a positive number, and %032x left-pads it with zeros, so a
            // digest that starts with zero bytes still gives 32 characters.
            return String.format("%032x", new BigInteger(1, md5.digest()));


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned when hashing throws, which includes a null data argument.
        return null;
    }


    /**
     * 将json字符串转换成签名的字符串
     * @param json json字符串对象
     * @return
     */
    public static String buildSignStr(JSONObject json) {
        String ret = null;
        if (json != null && json.length() > 0) {
            Iterator<String> iterator = json.keys();

            Object[] keys = new Object[json.length()];
            int i = 0;
            while (iterator.hasNext()) {
                keys[i] = iterator.next();
                i++;
            }

            // Keys sort in natural String order, so the sample in main yields
            // abc=abc&channel=3&sdkappid=232&username=demo_user whatever the insertion order.
            Arrays.sort(keys);
            try {
                // Null or empty JSON returns null. If a lookup throws, the pairs built so far are
                // returned.
                ret = keys[0] + "=" + json.getString((String) keys[0]);

                for (i = 1; i < keys.length; i++) {
                    ret += "&" + keys[i] + "=" + json.getString((String) keys[i]);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return ret;
    }

    public static String getMD5(String source) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte strTemp[] = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");

            mdTemp.update(strTemp);
            byte md[] = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high four bits; 0xA7 gives 'a' and then '7'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取签名之后的md5字符串
     * @param source 加密的原字符串
     * @param key 密钥
     * @return 签名字符串
     */
    public static String getSignMD5(String source, String key) {
        StringBuffer s = new StringBuffer();
        // For source "a=1" and key k, the hashed text is "a=1&key=k".
        source += "&key=" + key;
        s.append(source);
        return getMD5(s.toString());
    }




    /**
     * Prints a sample sign string; the two hash results are computed and discarded.
     */
    public static void main(String[] args) {
        JSONObject j = new JSONObject();
        try {
            j.put("sdkappid", "232");
            j.put("channel", "3");
            j.put("username", "demo_user");
            j.put("abc", "abc");

            String str = buildSignStr(j);

            System.out.println("str : " + str);

        } catch (JSONException e) {

            e.printStackTrace();
        }


        String pwd = "password";

        MD5(pwd);

        String pwd1 = "password22";
        getMD5(pwd1);

    }

}
