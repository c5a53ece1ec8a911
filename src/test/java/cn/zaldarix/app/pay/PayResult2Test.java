/*
 * Checks PayResult2.getMemo on two Alipay-style result strings, one with a memo field and one
 * without.
 */
package cn.zaldarix.app.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The memo the Alipay result string carries (the pay screen tells a cancelled payment by it). */
public class PayResult2Test {

    @Test
    public void memoIsTheTextBetweenMemoAndResult() {
        assertEquals("用户取消", new PayResult2("resultStatus={6001};memo={用户取消};result={}").getMemo());
    }

    @Test
    public void withoutMemoTheWholeStrippedStringComesBack() {
        // Without a memo field, the braces are removed from the whole string and the rest comes
        // back as it is.
        assertEquals("resultStatus=4000;result=", new PayResult2("resultStatus={4000};result={}").getMemo());
    }
}
