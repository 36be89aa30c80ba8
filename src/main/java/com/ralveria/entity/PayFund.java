/*
 * Marks a fund-payment record type that declares no fields of its own.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class PayFund implements Bean {
}
