/*
 * Holds no fields, methods or state; only the class itself exists.
 */
package com.velnovan.app;

public final class VelnoVanApp_ComponentTreeDeps {
}
