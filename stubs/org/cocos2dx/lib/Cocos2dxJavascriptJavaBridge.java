// Stand-in for the Cocos2d-x JavaScript bridge: there is no JavaScript engine here, so
// evalString keeps each script it is given, in order, for a caller to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String value) {
        evaluated.add(value);
        return 0;
    }
}
