package com.elvitra.master.data.bean.team

/**
 * 组合建群/拉好友入群返回内容模型
 */
class CreateGroupVO(val key: String, val name: String)
