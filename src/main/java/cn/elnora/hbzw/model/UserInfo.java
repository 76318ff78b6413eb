/*
 * Holds a user's account values as a mutable bean that callers fill through setters and read
 * through getters. String values are normalized on both paths: a setter stores an empty string
 * when given null, and a getter returns an empty string when its field is still null, so no String
 * getter returns null, even on a fresh instance. The three int fields, expire, score and state,
 * have no such handling and start at 0, which cannot be told apart from an explicit 0.
 */
package cn.elnora.hbzw.model;

public class UserInfo {

    private String agentMobile;
    private String agentName;
    private String agentPhone;
    private String companyCode;
    private String entPhone;
    private String entProperty;
    private String entUnitCode;
    /**
     * No unit or range is enforced; any int, negative values included, is stored as given.
     */
    private int expire;
    private String faceState;
    /**
     * idCard and idCards are separate fields with separate accessors; setting one never changes
     * the other.
     */
    private String idCard;
    private String idCards;
    private String legalName;
    private String loginStatus;
    private String mobilePhone;
    /**
     * name, names, nickName and username are four independent fields; nothing here derives one
     * from another or falls back between them, so callers reading a display name must choose which
     * one to use.
     */
    private String name;
    private String names;
    private String nickName;
    /**
     * score and state, like expire, default to 0 and accept any int without checks.
     */
    private int score;
    private int state;
    /**
     * Stored as plain text with no link to expire in this class; setToken(null) leaves an empty
     * string, so a cleared token reads as "" rather than null.
     */
    private String token;
    private String uiasUserId;
    private String userCertLevel;
    /**
     * userId and uiasUserId are distinct fields; nothing here keeps them equal.
     */
    private String userId;
    private String userImg;
    private String userLevel;
    private String userType;
    private String username;

    public String getAgentMobile()
    {
        return agentMobile == null ? "" : agentMobile;
    }

    public String getAgentName()
    {
        return agentName == null ? "" : agentName;
    }

    public String getAgentPhone()
    {
        return agentPhone == null ? "" : agentPhone;
    }

    public String getCompanyCode()
    {
        return companyCode == null ? "" : companyCode;
    }

    public String getEntPhone()
    {
        return entPhone == null ? "" : entPhone;
    }

    public String getEntProperty()
    {
        return entProperty == null ? "" : entProperty;
    }

    public String getEntUnitCode()
    {
        return entUnitCode == null ? "" : entUnitCode;
    }

    /**
     * Returns the raw int; because the field is primitive there is no empty-string fallback like
     * the String getters have.
     */
    public int getExpire()
    {
        return expire;
    }


    public String getFaceState()
    {
        return faceState == null ? "" : faceState;
    }

    public String getIdCard()
    {
        return idCard == null ? "" : idCard;
    }

    public String getIdCards()
    {
        return idCards == null ? "" : idCards;
    }

    public String getLegalName()
    {
        return legalName == null ? "" : legalName;
    }

    public String getLoginStatus()
    {
        return loginStatus == null ? "" : loginStatus;
    }

    public String getMobilePhone()
    {
        return mobilePhone == null ? "" : mobilePhone;
    }

    /**
     * Example: after setName(null), getName() returns "", and on a new instance it also returns ""
     * because the field is still null.
     */
    public String getName()
    {
        return name == null ? "" : name;
    }

    public String getNames()
    {
        return names == null ? "" : names;
    }

    public String getNickName()
    {
        return nickName == null ? "" : nickName;
    }

    public int getScore()
    {
        return score;
    }

    public int getState()
    {
        return state;
    }

    public String getToken()
    {
        return token == null ? "" : token;
    }

    public String getUiasUserId()
    {
        return uiasUserId == null ? "" : uiasUserId;
    }

    public String getUserCertLevel()
    {
        return userCertLevel == null ? "" : userCertLevel;
    }

    public String getUserId()
    {
        return userId == null ? "" : userId;
    }

    public String getUserImg()
    {
        return userImg == null ? "" : userImg;
    }

    public String getUserLevel()
    {
        return userLevel == null ? "" : userLevel;
    }

    public String getUserType()
    {
        return userType == null ? "" : userType;
    }

    public String getUsername()
    {
        return username == null ? "" : username;
    }

    /**
     * Each String setter below follows this pattern: it reassigns the parameter to "" when null
     * and then stores it, so a field holds null only before its setter is first called.
     */
    public void setAgentMobile(String agentMobile)
    {
        if (agentMobile == null)
        {
            agentMobile = "";
        }
        this.agentMobile = agentMobile;
    }

    public void setAgentName(String agentName)
    {
        if (agentName == null)
        {
            agentName = "";
        }
        this.agentName = agentName;
    }

    public void setAgentPhone(String agentPhone)
    {
        if (agentPhone == null)
        {
            agentPhone = "";
        }
        this.agentPhone = agentPhone;
    }

    public void setCompanyCode(String companyCode)
    {
        if (companyCode == null)
        {
            companyCode = "";
        }
        this.companyCode = companyCode;
    }

    public void setEntPhone(String entPhone)
    {
        if (entPhone == null)
        {
            entPhone = "";
        }
        this.entPhone = entPhone;
    }

    public void setEntProperty(String entProperty)
    {
        if (entProperty == null)
        {
            entProperty = "";
        }
        this.entProperty = entProperty;
    }

    public void setEntUnitCode(String entUnitCode)
    {
        if (entUnitCode == null)
        {
            entUnitCode = "";
        }
        this.entUnitCode = entUnitCode;
    }

    /**
     * Stores the value unchanged; 0 here cannot be told apart from never having called this
     * setter.
     */
    public void setExpire(int expire)
    {
        this.expire = expire;
    }

    public void setFaceState(String faceState)
    {
        if (faceState == null)
        {
            faceState = "";
        }
        this.faceState = faceState;
    }

    public void setIdCard(String idCard)
    {
        if (idCard == null)
        {
            idCard = "";
        }
        this.idCard = idCard;
    }

    public void setIdCards(String idCards)
    {
        if (idCards == null)
        {
            idCards = "";
        }
        this.idCards = idCards;
    }

    public void setLegalName(String legalName)
    {
        if (legalName == null)
        {
            legalName = "";
        }
        this.legalName = legalName;
    }

    public void setLoginStatus(String loginStatus)
    {
        if (loginStatus == null)
        {
            loginStatus = "";
        }
        this.loginStatus = loginStatus;
    }

    public void setMobilePhone(String mobilePhone)
    {
        if (mobilePhone == null)
        {
            mobilePhone = "";
        }
        this.mobilePhone = mobilePhone;
    }

    public void setName(String name)
    {
        if (name == null)
        {
            name = "";
        }
        this.name = name;
    }

    public void setNames(String names)
    {
        if (names == null)
        {
            names = "";
        }
        this.names = names;
    }

    public void setNickName(String nickName)
    {
        if (nickName == null)
        {
            nickName = "";
        }
        this.nickName = nickName;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Setting an empty string and setting null end in the same stored value, so a later getToken()
     * cannot tell the two calls apart.
     */
    public void setToken(String token)
    {
        if (token == null)
        {
            token = "";
        }
        this.token = token;
    }

    public void setUiasUserId(String uiasUserId)
    {
        if (uiasUserId == null)
        {
            uiasUserId = "";
        }
        this.uiasUserId = uiasUserId;
    }

    public void setUserCertLevel(String userCertLevel)
    {
        if (userCertLevel == null)
        {
            userCertLevel = "";
        }
        this.userCertLevel = userCertLevel;
    }

    public void setUserId(String userId)
    {
        if (userId == null)
        {
            userId = "";
        }
        this.userId = userId;
    }

    public void setUserImg(String userImg)
    {
        if (userImg == null)
        {
            userImg = "";
        }
        this.userImg = userImg;
    }

    public void setUserLevel(String userLevel)
    {
        if (userLevel == null)
        {
            userLevel = "";
        }
        this.userLevel = userLevel;
    }

    /**
     * userType, userLevel and userCertLevel are stored as strings with no check for allowed
     * values, so any text, including "", is accepted.
     */
    public void setUserType(String userType)
    {
        if (userType == null)
        {
            userType = "";
        }
        this.userType = userType;
    }

    public void setUsername(String username)
    {
        if (username == null)
        {
            username = "";
        }
        this.username = username;
    }
}
