package app.ui;

import app.remoteconfig.Severity;

public abstract class LoggerHolder {

    public static final k0.f1_2 defaultLogger = k0.d_2.P(null, k0.s0_2.o);

    public static final k0.f1_2 infoLogger = k0.d_2.P(Severity.INFO, k0.s0_2.o);

}
