/*
 * Models a three-level tree of a building, its units and each unit's houses, every level carrying
 * a name and a key. It is a plain data holder: lists start null and nothing checks that child keys
 * belong to their parent.
 */
package com.elvitra.master.modules.matter.model.response;

import java.util.List;

public class HouseNumberVO {

    private String buildingName;
    private String buildingKey;
    /**
     * Null until set, so callers iterating units must check for null first.
     */
    private List<UnitDtosBean> unitDtos;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingKey() {
        return buildingKey;
    }

    public void setBuildingKey(String buildingKey) {
        this.buildingKey = buildingKey;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<UnitDtosBean> getUnitDtos() {
        return unitDtos;
    }

    public void setUnitDtos(List<UnitDtosBean> unitDtos) {
        this.unitDtos = unitDtos;
    }

    /**
     * Middle level of the tree: one unit with its houses.
     */
    public static class UnitDtosBean {

        private String unitName;
        private String unitKey;
        private List<HouseDtosBean> houseDtos;

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitKey() {
            return unitKey;
        }

        public void setUnitKey(String unitKey) {
            this.unitKey = unitKey;
        }

        public List<HouseDtosBean> getHouseDtos() {
            return houseDtos;
        }

        public void setHouseDtos(List<HouseDtosBean> houseDtos) {
            this.houseDtos = houseDtos;
        }

        /**
         * Leaf level: a single house identified by name and key, with no further nesting.
         */
        public static class HouseDtosBean {

            private String houseName;
            private String houseKey;

            public String getHouseName() {
                return houseName;
            }

            public void setHouseName(String houseName) {
                this.houseName = houseName;
            }

            public String getHouseKey() {
                return houseKey;
            }

            public void setHouseKey(String houseKey) {
                this.houseKey = houseKey;
            }
        }
    }
}
