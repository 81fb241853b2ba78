/*
 * Holds a friend's profile: identity, remark name, level, signature, sex, age, distance, address,
 * a privacy flag, two image URLs, relationship flags and a list of status strings. It can be built
 * empty and filled through setters, or filled in one call through the seventeen-argument
 * constructor, and toString dumps every field.
 */
package com.sylator.android.bean;

import java.util.List;

public class FriendDetailInfo {
    private int id; //好友ID
    private String name; //好友昵称
    private String remark; //好友备注的姓名
    private int level; //好友等级 
    private String signin; //好友签名
    /**
     * Sex is an int code whose values are not defined in this class.
     */
    private int sex; //好友性别
    private int age; //好友年龄
    /**
     * Distance is text as supplied rather than a number, so it carries whatever unit or formatting
     * its source used.
     */
    private String distance; //好友距离
    private String addr; //好友地址
    private String sdf;//UUID
    /**
     * isPublic, isHisFriend, isFollow and isStaff all stay false when the empty constructor is
     * used.
     */
    private boolean isPublic;//隐私保护
    private String imageUrl; //好友图像地址
    private String figureUrl;//好友形象照片
    private boolean isHisFriend; //是否是他的好友
    private boolean isFollow; //是否关注了该用户
    private boolean isStaff;//是否是员工
    /**
     * Stored by reference: the constructor, setter and getter all pass the same list object, so
     * later changes to that list show up here.
     */
    private List<String> statusList;//所有的寻人状态
    
    /**
     * Leaves the numbers at 0 and the strings and list at null.
     */
    public FriendDetailInfo() {
    }

    /**
     * Arguments follow field order; four booleans and several strings sit next to each other, so a
     * swapped pair compiles without complaint and lands in the wrong field.
     */
    public FriendDetailInfo(int id, String name, String remark, int level,
            String signin, int sex, int age, String distance, String addr,
            String sdf, boolean isPublic, String imageUrl, String figureUrl, boolean isHisFriend,
            boolean isFollow, boolean isStaff, List<String> statusList) {
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.level = level;
        this.signin = signin;
        this.sex = sex;
        this.age = age;
        this.distance = distance;
        this.addr = addr;
        this.sdf = sdf;
        this.isPublic = isPublic;
        this.imageUrl = imageUrl;
        this.figureUrl = figureUrl;
        this.isHisFriend = isHisFriend;
        this.isFollow = isFollow;
        this.isStaff = isStaff;
        this.statusList = statusList;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getSignin() {
        return signin;
    }
    public void setSignin(String signin) {
        this.signin = signin;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getAddr() {
        return addr;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }
    public String getSdf() {
        return sdf;
    }

    public void setSdf(String sdf) {
        this.sdf = sdf;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getFigureUrl() {
        return figureUrl;
    }
    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }
    /**
     * The getter is isPublic() and the setter setPublic, the JavaBean form for a boolean named
     * isPublic.
     */
    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
    public boolean isHisFriend() {
        return isHisFriend;
    }
    public void setHisFriend(boolean isHisFriend) {
        this.isHisFriend = isHisFriend;
    }
    public boolean isFollow() {
        return isFollow;
    }
    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
    
    public boolean isStaff() {
        return isStaff;
    }
    public void setStaff(boolean isStaff) {
        this.isStaff = isStaff;
    }
    public List<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }

    @Override
    public String toString() {
        // statusList prints through List.toString, for example [a, b], or as null when unset.
        return "FriendDetailInfo [id=" + id + ", name=" + name + ", remark="
                + remark + ", level=" + level + ", signin=" + signin + ", sex="
                + sex + ", age=" + age + ", distance=" + distance + ", addr="
                + addr + ", sdf=" + sdf + ", isPublic=" + isPublic
                + ", imageUrl=" + imageUrl + ", figureUrl=" + figureUrl
                + ", isHisFriend=" + isHisFriend + ", isFollow=" + isFollow
                + ", isStaff=" + isStaff + ", statusList=" + statusList + "]";
    }
}
