/*
 * Carries the BaseResponse of a successful ToWorkVO request as an event payload.
 */
package com.elvitra.master.event

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.ToWorkVO

class ToWorkSuccessEvent(var data:BaseResponse<ToWorkVO>) {
}
