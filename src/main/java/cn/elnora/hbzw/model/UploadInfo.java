/*
 * Collects the values sent with one file or image upload, extends BaseBean, and exposes a shared
 * CREATOR built from its own class. Every String getter returns an empty string in place of null,
 * and every String setter stores an empty string for a null argument, so no String accessor hands
 * back null. sctype and type start with fixed non-empty defaults that stay until a setter replaces
 * them; the two boolean flags start false.
 */
package cn.elnora.hbzw.model;

import cn.elnora.hbzw.base.BaseBean;

public class UploadInfo extends BaseBean {

    /**
     * Static and final, so one ClassCreator instance bound to UploadInfo.class is shared by the
     * whole class.
     */
    public static final ClassCreator<UploadInfo> CREATOR = new ClassCreator<>(UploadInfo.class);
    /**
     * These defaults apply to every new instance; setSctype(null) replaces the default with an
     * empty string rather than restoring it.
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
     * The boolean flags follow the Java bean convention, with accessors isCrop/setCrop and
     * isFront/setFront, so the full field names do not appear in the accessor names.
     */
    private boolean isCrop;
    private boolean isFront;
    /**
     * Set independently of isFront; nothing in this class links or checks the two values.
     */
    private String idCardSide;

    public String getFileName()
    {
        return fileName == null ? "" : fileName;
    }

    public String getIdCardSide()
    {
        return idCardSide == null ? "" : idCardSide;
    }

    public String getImageType()
    {
        return imageType == null ? "" : imageType;
    }

    public String getPhoneNumber()
    {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public String getSctype()
    {
        return sctype == null ? "" : sctype;
    }

    public String getSxid()
    {
        return sxid == null ? "" : sxid;
    }

    public String getTag()
    {
        return tag == null ? "" : tag;
    }

    public String getType()
    {
        return type == null ? "" : type;
    }

    public String getUrl()
    {
        return url == null ? "" : url;
    }

    public String getUserId()
    {
        return userId == null ? "" : userId;
    }

    public String getUserState()
    {
        return userState == null ? "" : userState;
    }

    public String getVersion()
    {
        return version == null ? "" : version;
    }

    public boolean isCrop()
    {
        return isCrop;
    }

    public boolean isFront()
    {
        return isFront;
    }

    /**
     * setCrop and setFront assign directly with no null handling, because a primitive boolean
     * cannot be null.
     */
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
