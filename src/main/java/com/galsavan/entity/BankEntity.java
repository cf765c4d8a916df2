package com.galsavan.entity;

import java.io.Serializable;

/**
 * 银行卡所属银行，作为UserBank的bank字段以JSON文本保存（BankEntityConverent）
 */
public class BankEntity implements Serializable {
}
