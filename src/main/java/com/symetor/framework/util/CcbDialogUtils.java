/*
 * Shows error and message dialogs on whatever activity CcbContextUtils reports as current, picking
 * the dialog form from the exception's type. TransactionExceptions are classified by
 * CcbWhatExceptionUtil. The three recognised kinds get a consult-code dialog that also receives
 * the exception, while the others get the code only. The showErrorFinish variants close the
 * current activity once the user confirms.
 */
package com.symetor.framework.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.ui.widget.CcbLoadingDialog;

public class CcbDialogUtils {
    public static ProgressDialog progressDialog;

    public static void showProgress(Context activity) {
    }

    /**
     * Dismiss progress dialog
     */
    public static void dismiss() {
        // Hides the loading dialog held by the CcbLoadingDialog singleton.
        CcbLoadingDialog.getInstance().dismissLoadingDialog();
    }

    public static void showError(Exception exception){
        CcbWhatExceptionUtil.ExceptionType exceptionType = null;
        if(exception instanceof TransactionException){
            TransactionException transactionException = (TransactionException) exception;

            // The assignment inside the condition stores the classification once, and the two
            // comparisons after it reuse that stored value.
            if((exceptionType=CcbWhatExceptionUtil.whatKindOfTheException(transactionException))== CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE
                    ||exceptionType== CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME
                    ||exceptionType== CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE){
                CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                        "", exception.getMessage(), transactionException.getCode(), transactionException);
                return;
            }
            // Unrecognised transaction errors still show their code but do not pass the exception
            // to the dialog.
            CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                    "", exception.getMessage(), transactionException.getCode());
        }else{
            // Plain exceptions carry no code, so null is passed for it.
            CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                    "", exception.getMessage(), null);
        }
    }

    /**
     * Message-only form with no code and no exception.
     */
    public static void showError(String errorMessage ){
        CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                    "", errorMessage, null);
    }


    public static void showErrorFinish(Exception exception) {
        CcbWhatExceptionUtil.ExceptionType exceptionType = null;
        TransactionException transactionException = null;
        if(exception instanceof TransactionException){
            transactionException = (TransactionException) exception;

            if((exceptionType=CcbWhatExceptionUtil.whatKindOfTheException(transactionException))== CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE
                    ||exceptionType== CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME
                    ||exceptionType== CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE){
                // For the three recognised kinds this returns after the consult-code dialog, so
                // the current activity is not finished on this path.
                CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                        "", exception.getMessage(), transactionException.getCode(), transactionException);
                return;
            }
        }
        // Non-transaction exceptions show an empty code rather than null.
        String code = (transactionException!=null)?transactionException.getCode():"";

        CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                "", exception.getMessage(), code,
                "确定",new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        // Finishes the activity that is current when the button is pressed, which
                        // may differ from the one that was current when the dialog was created.
                        CcbContextUtils.getCcbContext().getCurrentActivity().finish();
                    }
                }, null, null);
    }
    
    
    public static void showErrorFinish(final String mesage) {
    	
    	// Same confirm-then-finish dialog as above, with no code slot.
    	CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
				"", mesage,"确定",new CcbDialog.OnClickListenerDelegate() {
				@Override
				public void clickDelegate(Dialog dialog) {
					dialog.dismiss();
					CcbContextUtils.getCcbContext().getCurrentActivity().finish();
				}
			}, null, null);
    }
}
