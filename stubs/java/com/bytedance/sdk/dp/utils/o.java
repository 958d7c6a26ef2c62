/* Stand-in for an internal class of the short-video content SDK (obfuscated name kept): number formatting. */
package com.bytedance.sdk.dp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class o {
    /** A count as shown: below 10000 as is, else in units of 10000 ("w") with up to the given decimals. */
    public static String a(long count, int decimals) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), decimals, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "w";
    }
}
