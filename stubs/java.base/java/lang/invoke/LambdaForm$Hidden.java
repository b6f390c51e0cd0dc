package java.lang.invoke;

/**
 * Compile-time stand-in for the JDK's internal LambdaForm.Hidden, which the com.pushwoosh.a
 * callbacks name. It is patched into java.base for javac only and is never loaded at run time.
 */
public @interface LambdaForm$Hidden {
}
