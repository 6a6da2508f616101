/*
 * Marks loading as finished by setting the view model's view state to FINISH_LOAD.
 */
package com.dalveren.foody.driver.im

fun setFinishLoadCoroutine(model: BaseChatViewModel) {
    model.viewStateData.value = BaseChatViewModel.ViewState.FINISH_LOAD
}
