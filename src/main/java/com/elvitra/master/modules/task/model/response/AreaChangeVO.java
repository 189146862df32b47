/*
 * Holds one house record with its location keys, address, area, resident details, audit fields, a
 * nested house description and a list of picture strings. Many fields are typed Object, so they
 * keep whatever value was stored without conversion, and callers must check the runtime type
 * before using them. Every field is reached through a plain getter and setter pair. Nothing is
 * validated, derived or kept consistent between fields, including the keys repeated in the nested
 * HouseDetailVoBean.
 */
package com.elvitra.master.modules.task.model.response;

import java.util.List;

public class AreaChangeVO {

    /**
     * Sorting and paging values are typed Object and default to null; any type can be stored, so a
     * reader must test with instanceof before treating pageSize or totalSize as a number.
     */
    private Object orderColumn;
    private Object orderDirection;
    private Object orderType;
    private Object currentPage;
    private Object currentPageOffset;
    private Object pageSize;
    private Object totalSize;
    /**
     * Primitive int, so an unset id reads as 0 and cannot be told apart from an explicit 0.
     */
    private int id;
    private String primaryKey;
    /**
     * appid and enterpriseid differ in type: appid is a String while enterpriseid is an Object.
     */
    private String appid;
    private Object enterpriseid;
    /**
     * Location keys at the top level; residenceKey, buildingKey and unitKey also appear in
     * houseDetailVo, and the two copies are set independently.
     */
    private String residenceKey;
    private String buildingKey;
    private String unitKey;
    private String roomKey;
    private String address;
    /**
     * Area is kept as text, so any arithmetic needs the caller to parse it first; no format is
     * enforced here.
     */
    private String housingArea;
    /**
     * House and resident attributes are all Object-typed and null until set, so a count such as
     * kidNumber is not guaranteed to be an Integer.
     */
    private Object propertyRightNature;
    private Object houseType;
    private Object checkInTime;
    private Object residentType;
    private Object dwellNumber;
    private Object oldManNumber;
    private Object kidNumber;
    private Object isPet;
    private String remark;
    /**
     * Like id, status defaults to 0 when never set.
     */
    private int status;
    private Object createUser;
    /**
     * createTime is a primitive long defaulting to 0, while updateTime is an Object; comparing
     * them needs a conversion on the update side.
     */
    private long createTime;
    private Object updateUser;
    private Object updateTime;
    /**
     * Null until set, so reading a nested name such as getHouseDetailVo().getHouseName() needs a
     * null check first.
     */
    private HouseDetailVoBean houseDetailVo;
    /**
     * Null by default; getPictureList returns this same list, so callers that modify it change
     * this object.
     */
    private List<String> pictureList;

    public Object getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(Object orderColumn) {
        this.orderColumn = orderColumn;
    }

    public Object getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(Object orderDirection) {
        this.orderDirection = orderDirection;
    }

    public Object getOrderType() {
        return orderType;
    }

    public void setOrderType(Object orderType) {
        this.orderType = orderType;
    }

    public Object getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Object currentPage) {
        this.currentPage = currentPage;
    }

    public Object getCurrentPageOffset() {
        return currentPageOffset;
    }

    public void setCurrentPageOffset(Object currentPageOffset) {
        this.currentPageOffset = currentPageOffset;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public void setPageSize(Object pageSize) {
        this.pageSize = pageSize;
    }

    public Object getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Object totalSize) {
        this.totalSize = totalSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Object getEnterpriseid() {
        return enterpriseid;
    }

    public void setEnterpriseid(Object enterpriseid) {
        this.enterpriseid = enterpriseid;
    }

    public String getResidenceKey() {
        return residenceKey;
    }

    public void setResidenceKey(String residenceKey) {
        this.residenceKey = residenceKey;
    }

    public String getBuildingKey() {
        return buildingKey;
    }

    public void setBuildingKey(String buildingKey) {
        this.buildingKey = buildingKey;
    }

    public String getUnitKey() {
        return unitKey;
    }

    public void setUnitKey(String unitKey) {
        this.unitKey = unitKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHousingArea() {
        return housingArea;
    }

    public void setHousingArea(String housingArea) {
        this.housingArea = housingArea;
    }

    /**
     * Returns the stored Object unchanged; no parsing or default is applied.
     */
    public Object getPropertyRightNature() {
        return propertyRightNature;
    }

    public void setPropertyRightNature(Object propertyRightNature) {
        this.propertyRightNature = propertyRightNature;
    }

    public Object getHouseType() {
        return houseType;
    }

    public void setHouseType(Object houseType) {
        this.houseType = houseType;
    }

    public Object getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Object checkInTime) {
        this.checkInTime = checkInTime;
    }

    public Object getResidentType() {
        return residentType;
    }

    public void setResidentType(Object residentType) {
        this.residentType = residentType;
    }

    public Object getDwellNumber() {
        return dwellNumber;
    }

    public void setDwellNumber(Object dwellNumber) {
        this.dwellNumber = dwellNumber;
    }

    public Object getOldManNumber() {
        return oldManNumber;
    }

    public void setOldManNumber(Object oldManNumber) {
        this.oldManNumber = oldManNumber;
    }

    public Object getKidNumber() {
        return kidNumber;
    }

    public void setKidNumber(Object kidNumber) {
        this.kidNumber = kidNumber;
    }

    public Object getIsPet() {
        return isPet;
    }

    public void setIsPet(Object isPet) {
        this.isPet = isPet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Object createUser) {
        this.createUser = createUser;
    }

    /**
     * Returns 0 when no creation time was stored.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Object updateUser) {
        this.updateUser = updateUser;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public HouseDetailVoBean getHouseDetailVo() {
        return houseDetailVo;
    }

    public void setHouseDetailVo(HouseDetailVoBean houseDetailVo) {
        this.houseDetailVo = houseDetailVo;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * Nested description that pairs each location key with its display name for residence,
     * building, unit and house; its fields are independent of the outer object's keys.
     */
    public static class HouseDetailVoBean {

        private String houseName;
        private String houseKey;
        private String residenceName;
        private String unitName;
        private String unitKey;
        private String buildingName;
        private String buildingKey;
        private String residenceKey;

        /**
         * The outer class has roomKey but no houseKey; nothing here maps one to the other.
         */
        public String getHouseKey() {
            return houseKey;
        }

        public void setHouseKey(String houseKey) {
            this.houseKey = houseKey;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getUnitKey() {
            return unitKey;
        }

        public void setUnitKey(String unitKey) {
            this.unitKey = unitKey;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getBuildingKey() {
            return buildingKey;
        }

        public void setBuildingKey(String buildingKey) {
            this.buildingKey = buildingKey;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getResidenceKey() {
            return residenceKey;
        }

        public void setResidenceKey(String residenceKey) {
            this.residenceKey = residenceKey;
        }

        public String getResidenceName() {
            return residenceName;
        }

        public void setResidenceName(String residenceName) {
            this.residenceName = residenceName;
        }
    }
}
