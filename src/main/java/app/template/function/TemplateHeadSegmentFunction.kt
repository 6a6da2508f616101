/*
 * Connects the generic head-segment function to the template function id and the template native
 * head-segment instance, with a download count of 6.
 */
package app.template.function

import app.sysalia.function.AbsHeadSegmentFunction
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeHeadSegment

internal class TemplateHeadSegmentFunction : AbsHeadSegmentFunction() {

    override fun getDownloadedCount(): Int {
        return 6
    }

    override fun getFunctionId(): SSZFunctionID {
        return SSZFunctionID.TEMPLATE_HEAD_SEGMENT
    }

    override fun getNative(): SSZMediaNativeHeadSegment {
        return SSZMediaMMUNativeManager.getInstance().templateNativeHeadSegment
    }

}
