// Stand-in for the Getui push SDK (com.igexin.sdk): a command result; this stand-in sends none.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
