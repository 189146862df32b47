/*
 * Collects four task-type codes as shared string constants so callers compare against one
 * definition instead of repeating literals.
 */
package com.elvitra.master.modules.matter.api;

public class FromConstants {
    //水电表
    public static final String TASK_METER_READING = "life_equipment_check";
    //公共费用订单
    public static final String TASK_UTILITY_BILLS = "utility_bills";
    //装修验收
    public static final String TASK_DECORATE_CHECK = "decorate_check";
    //收集房屋属性
    public static final String TASK_ROOM_TO_COLLECT = "house_message";

}
