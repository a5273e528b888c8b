/*
 * Empty marker type that bounds the main presenter a sub-presenter may hold.
 */
package com.renvozo.idcamera.base

interface IMainPresenterSlice
