package com.renvozo.pug.core

import lib.tools.apm.Apm

/**
 * Settings of the logging SDK: where logs are written ([logDir]) and archives go
 * ([defaultLogDir]), the device id ([gid]), the key in the core log's name, the archive's cipher
 * key, and how to reach the APM uploader that sends them.
 */
class PugConfig(
    var logDir: String? = null,
    var defaultLogDir: String? = null,
    var gid: String? = null,
    var logFileKey: String? = null,
    var cipherKey: String? = null,
    var apmGetter: (() -> Apm?)? = null,
)
