/*
 * Empty class with no properties or methods, so it holds no state.
 */
package com.elvitra.master.data.bean.residents

class ApplyRecordVO {//申请记录
}
