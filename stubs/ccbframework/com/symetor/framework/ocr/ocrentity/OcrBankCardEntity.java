/*
 * Stand-in for the bank's OCR SDK (recognition result: bank card): the OCR engine is not in this build, so
 * nothing is ever recognised.
 */
package com.symetor.framework.ocr.ocrentity;

public class OcrBankCardEntity {
}
