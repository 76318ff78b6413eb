/*
 * Describes one title-bar button through five string values. Null is replaced on both paths: each
 * setter turns a null argument into an empty string before storing it, and each getter returns an
 * empty string if the field is still null, which covers a new instance whose fields were never
 * set. Callers can therefore concatenate or compare the results without null checks.
 */
package cn.elnora.hbzw.model;

public class TitleButtonItem {

    private String buttonColor;
    private String buttonIcon;
    private String buttonMethod;
    private String buttonName;
    private String isNativeMethod;

    public String getButtonColor()
    {
        return buttonColor == null ? "" : buttonColor;
    }


    public String getButtonIcon()
    {
        return buttonIcon == null ? "" : buttonIcon;
    }


    public String getButtonMethod()
    {
        return buttonMethod == null ? "" : buttonMethod;
    }


    public String getButtonName()
    {
        return buttonName == null ? "" : buttonName;
    }


    /**
     * Returned as a string, not a boolean; the class does no parsing, so callers interpret its
     * text.
     */
    public String getIsNativeMethod()
    {
        return isNativeMethod == null ? "" : isNativeMethod;
    }


    public void setButtonColor(String buttonColor)
    {
        if (buttonColor == null)
        {
            buttonColor = "";
        }
        this.buttonColor = buttonColor;
    }


    public void setButtonIcon(String buttonIcon)
    {
        if (buttonIcon == null)
        {
            buttonIcon = "";
        }
        this.buttonIcon = buttonIcon;
    }


    public void setButtonMethod(String buttonMethod)
    {
        if (buttonMethod == null)
        {
            buttonMethod = "";
        }
        this.buttonMethod = buttonMethod;
    }


    public void setButtonName(String buttonName)
    {
        if (buttonName == null)
        {
            buttonName = "";
        }
        this.buttonName = buttonName;
    }


    public void setIsNativeMethod(String isNativeMethod)
    {
        if (isNativeMethod == null)
        {
            isNativeMethod = "";
        }
        this.isNativeMethod = isNativeMethod;
    }
}
