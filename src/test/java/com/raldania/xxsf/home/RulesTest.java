/*
 * Pins the SDK's static helper rules with plain JUnit asserts: sign-string building and MD5
 * hashing, numbered-placeholder formatting and money strings, phone, name and ID-number checks,
 * and the parsing of server bodies into RetRecord objects.
 */
package com.raldania.xxsf.home;

import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.LibVerifyUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestSupport {

    @Test
    public void signStringsSortTheKeysAndSignWithTheAppKey() throws Exception {
        // The keys go in as type, sdkappid, openid, so the expected string proves they come out
        // sorted by key; the space kept in "a b" shows values are joined as they are, not
        // URL-encoded.
        JSONObject fields = new JSONObject().put("type", 4).put("sdkappid", "10001").put("openid", "a b");
        assertEquals("openid=a b&sdkappid=10001&type=4", LibMD5Utils.buildSignStr(fields));
        // An empty object gives null, not an empty string, so a caller must check for null before
        // hashing the result.
        assertNull(LibMD5Utils.buildSignStr(new JSONObject()));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", LibMD5Utils.getMD5("123456"));
        assertEquals("006cf40975ab1478365d25fab8a10472", LibMD5Utils.MD5("password7"));
        // getSignMD5 appends "&key=" and the app key to the sign string before hashing, so signing
        // "a=1" with "k" equals hashing "a=1&key=k".
        assertEquals(LibMD5Utils.getMD5("a=1&key=k"), LibMD5Utils.getSignMD5("a=1", "k"));
    }

    @Test
    public void formatStringFillsNumberedPlaceholders() {
        assertEquals("http://h/index_5wxv2.html?code=t0k", LibSysUtils.FormatString("http://h/index_5wxv2.html?code={1}", "t0k"));
        // Placeholders are numbered from 1 and may repeat or come out of order: both {2} take the
        // second argument "b".
        assertEquals("b-a-b", LibSysUtils.FormatString("{2}-{1}-{2}", "a", "b"));
        assertEquals("", LibSysUtils.FormatString("", "t0k"));
        // Both amounts are padded to two decimals: 6.0 gives "6.00" and 0.1 gives "0.10".
        assertEquals("6.00", LibSysUtils.toSignMoney(6.0));
        assertEquals("0.10", LibSysUtils.toSignMoney(0.1));
    }

    @Test
    public void verifyRulesForPhoneNamesAndIdNumbers() {
        assertTrue(LibVerifyUtils.isMobileNO("13800138000"));
        // A second digit of 2 is rejected, and a 10-digit number is rejected on length even with a
        // valid 13 prefix.
        assertFalse(LibVerifyUtils.isMobileNO("12800138000"));
        assertFalse(LibVerifyUtils.isMobileNO("1380013800"));
        // A middle dot between name parts is accepted; a single character and Latin letters are
        // both rejected.
        assertTrue(LibVerifyUtils.verifyName("欧阳·娜娜"));
        assertFalse(LibVerifyUtils.verifyName("张"));
        assertFalse(LibVerifyUtils.verifyName("Tom"));
        // The 18th character is the check character, and a lower-case x passes like X; changing it
        // to 1 fails, and so do 17 characters.
        assertTrue(LibVerifyUtils.validate_effective("11010519491231002X"));
        assertTrue(LibVerifyUtils.validate_effective("11010519491231002x"));
        assertFalse(LibVerifyUtils.validate_effective("110105194912310021"));
        assertFalse(LibVerifyUtils.validate_effective("11010519491231002"));
    }

    @Test
    public void serverBodiesBecomeRecordsAndBadBodiesNone() {
        // errmsg is read back through getMessage, and statusCode is kept apart from errno.
        RetRecord record = LibDataUtils.JsonStr2RetRecord("{\"errno\":0,\"errmsg\":\"已绑定\",\"statusCode\":109,\"data\":{\"a\":1}}");
        assertEquals(0, record.getErrno());
        assertEquals("已绑定", record.getMessage());
        assertEquals(109, record.getStatusCode());
        assertEquals(1, record.getData().optInt("a"));
        // Null, empty, non-JSON and JSON without errno all give null instead of throwing, so errno
        // is the one field a record cannot be built without.
        assertNull(LibDataUtils.JsonStr2RetRecord(null));
        assertNull(LibDataUtils.JsonStr2RetRecord(""));
        assertNull(LibDataUtils.JsonStr2RetRecord("<html>502</html>"));
        assertNull(LibDataUtils.JsonStr2RetRecord("{\"errmsg\":\"no errno\"}"));
        // With errno present but no data object, a record is still built and getData returns null.
        assertNull(LibDataUtils.JsonStr2RetRecord("{\"errno\":1001}").getData());
    }
}
