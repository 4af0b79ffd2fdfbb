package decimal;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic.
 */
public class DecimalUtils {

    /**
     * numerator / denominator with the given number of decimals and BigDecimal rounding mode
     * (4 = half up); a zero denominator gives 0.
     */
    public static BigDecimal ratio(int numerator, int denominator, int scale, int roundingMode) {
        if (denominator == 0) return BigDecimal.ZERO;
        return new BigDecimal(numerator).divide(new BigDecimal(denominator), scale, roundingMode);
    }
}
