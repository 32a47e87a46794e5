// Stand-in for the Getui push SDK (com.igexin.sdk): a notification message; this stand-in shows none.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}
