package cn.elnora.hbzw.app;

import cn.elnora.hbzw.model.UserInfo;

/**
 * The session under the name the JS API uses: everything is handed on to UserSession.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void saveUserInfo(UserInfo userInfo) {
        UserSession.getInstance().saveUserInfo(userInfo);
    }

    public UserInfo getUserInfo() {
        return UserSession.getInstance().getUserInfo();
    }

    public void clearUserInfo() {
        UserSession.getInstance().logout();
    }
}
