package cn.elnora.hbzw.model;

/**
 * Never hands out null. Setters turn null into "", and getters turn a field never set into "" as
 * well. Callers can test with isEmpty but cannot tell unset from empty.
 */
public class TitleButtonItem {

    private String buttonColor;
    private String buttonIcon;
    private String buttonMethod;
    private String buttonName;
    /**
     * A String, not a boolean, and this class does not interpret its value.
     */
    private String isNativeMethod;

    public String getButtonColor()
    {
        // The check still matters even though setters replace null, because a field never set
        // still holds null.
        String temp = buttonColor == null ? "" : buttonColor;
        return temp;
    }


    public String getButtonIcon()
    {
        String temp = buttonIcon == null ? "" : buttonIcon;
        return temp;
    }


    public String getButtonMethod()
    {
        String temp = buttonMethod == null ? "" : buttonMethod;
        return temp;
    }


    public String getButtonName()
    {
        String temp = buttonName == null ? "" : buttonName;
        return temp;
    }


    public String getIsNativeMethod()
    {
        String temp = isNativeMethod == null ? "" : isNativeMethod;
        return temp;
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
