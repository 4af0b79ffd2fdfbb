package com.zalredor.secretshoot.utils;

/**
 * 抽象工具类
 */
public abstract class AbstractUtils {
}
