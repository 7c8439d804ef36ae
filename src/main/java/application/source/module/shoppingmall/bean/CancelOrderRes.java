/*
 * Parsed reply to a cancel-order request, adding no fields to BaseRes.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

public class CancelOrderRes extends BaseRes {
}
