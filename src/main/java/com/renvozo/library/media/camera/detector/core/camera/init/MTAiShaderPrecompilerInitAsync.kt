/*
 * Sets ShaderManager's precompiling flag around the suspend precompile call. If precompile throws,
 * nothing here clears the flag.
 */
package com.renvozo.library.media.camera.detector.core.camera.init

import android.content.Context
import lib.media.camera.kit.ai.shader.ShaderManager
import lib.media.camera.kit.core.detector.engine.camera.init.ShaderPrecompileHelper

/**
 * 预编译 Shader
 */
internal suspend fun precompileShaders(context: Context) {
    // 设置为正在预编译 Shader
    ShaderManager.getInstance().setPrecompiling(true)
    ShaderPrecompileHelper.precompile(context)
    // 设置为预编译 Shader 完毕
    ShaderManager.getInstance().setPrecompiling(false)
}
