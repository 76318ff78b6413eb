package cn.elnora.hbzw.model;

import cn.elnora.hbzw.base.BaseBean;

/**
 * String getters never return null, and a setter never stores null. The two boolean flags default
 * to false and are not normalized.
 */
public class UploadInfo extends BaseBean {

    /**
     * Public static final, so one instance built from UploadInfo.class is shared by all UploadInfo
     * objects.
     */
    public static final ClassCreator<UploadInfo> CREATOR = new ClassCreator<>(UploadInfo.class);
    /**
     * New objects start with sctype "3" and type "2" rather than empty. Passing null to their
     * setters stores "", not these starting values, so the starting values cannot be restored
     * through the setters.
     */
    private String sctype = "3";
    private String type = "2";

    private String fileName;
    private String version;
    private String tag;
    private String userId;
    private String sxid;
    private String userState;
    private String url;
    private String phoneNumber;
    private String imageType;
    /**
     * Accessors are isCrop/setCrop and isFront/setFront, not named after the fields.
     */
    private boolean isCrop;
    private boolean isFront;
    /**
     * Stored as free text, and nothing here checks its value.
     */
    private String idCardSide;

    public String getFileName()
    {
        String temp = fileName == null ? "" : fileName;
        return temp;
    }

    public String getIdCardSide()
    {
        String temp = idCardSide == null ? "" : idCardSide;
        return temp;
    }

    public String getImageType()
    {
        String temp = imageType == null ? "" : imageType;
        return temp;
    }

    public String getPhoneNumber()
    {
        String temp = phoneNumber == null ? "" : phoneNumber;
        return temp;
    }

    public String getSctype()
    {
        String temp = sctype == null ? "" : sctype;
        return temp;
    }

    public String getSxid()
    {
        String temp = sxid == null ? "" : sxid;
        return temp;
    }

    public String getTag()
    {
        String temp = tag == null ? "" : tag;
        return temp;
    }

    public String getType()
    {
        String temp = type == null ? "" : type;
        return temp;
    }

    public String getUrl()
    {
        String temp = url == null ? "" : url;
        return temp;
    }

    public String getUserId()
    {
        String temp = userId == null ? "" : userId;
        return temp;
    }

    public String getUserState()
    {
        String temp = userState == null ? "" : userState;
        return temp;
    }

    public String getVersion()
    {
        String temp = version == null ? "" : version;
        return temp;
    }

    public boolean isCrop()
    {
        return isCrop;
    }

    public boolean isFront()
    {
        return isFront;
    }

    public void setCrop(boolean crop)
    {
        isCrop = crop;
    }

    public void setFileName(String fileName)
    {
        if (fileName == null)
        {
            fileName = "";
        }
        this.fileName = fileName;
    }

    public void setFront(boolean front)
    {
        isFront = front;
    }

    public void setIdCardSide(String idCardSide)
    {
        if (idCardSide == null)
        {
            idCardSide = "";
        }
        this.idCardSide = idCardSide;
    }

    public void setImageType(String imageType)
    {
        if (imageType == null)
        {
            imageType = "";
        }
        this.imageType = imageType;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        if (phoneNumber == null)
        {
            phoneNumber = "";
        }
        this.phoneNumber = phoneNumber;
    }

    public void setSctype(String sctype)
    {
        if (sctype == null)
        {
            sctype = "";
        }
        this.sctype = sctype;
    }

    public void setSxid(String sxid)
    {
        if (sxid == null)
        {
            sxid = "";
        }
        this.sxid = sxid;
    }

    public void setTag(String tag)
    {
        if (tag == null)
        {
            tag = "";
        }
        this.tag = tag;
    }

    public void setType(String type)
    {
        if (type == null)
        {
            type = "";
        }
        this.type = type;
    }

    public void setUrl(String url)
    {
        if (url == null)
        {
            url = "";
        }
        this.url = url;
    }

    public void setUserId(String userId)
    {
        if (userId == null)
        {
            userId = "";
        }
        this.userId = userId;
    }

    public void setUserState(String userState)
    {
        if (userState == null)
        {
            userState = "";
        }
        this.userState = userState;
    }

    public void setVersion(String version)
    {
        if (version == null)
        {
            version = "";
        }
        this.version = version;
    }
}
