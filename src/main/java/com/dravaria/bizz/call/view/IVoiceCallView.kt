/*
 * Voice call screen contract that adds nothing to IVOIPCallView and serves only as a distinct type
 * for voice screens.
 */
package com.dravaria.bizz.call.view

interface IVoiceCallView : IVOIPCallView
