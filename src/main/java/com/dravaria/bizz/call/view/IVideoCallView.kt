/*
 * Video call screen contract that adds camera swapping and control-visibility handling to the
 * shared call view.
 */
package com.dravaria.bizz.call.view

interface IVideoCallView : IVOIPCallView {
    fun swapCamera()

    fun toggleVideoControlVisibility()

    fun enableControlHiding()
}
