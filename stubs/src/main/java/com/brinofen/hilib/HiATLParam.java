// Stand-in for the host platform's function arguments.
package com.brinofen.hilib;

import java.util.HashMap;

public class HiATLParam extends HashMap<String, String> {
}
