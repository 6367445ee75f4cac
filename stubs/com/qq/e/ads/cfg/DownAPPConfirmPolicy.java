/* Stand-in for the GDT ad SDK's download-confirmation policy (not the real SDK). */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
	NOConfirm
}
