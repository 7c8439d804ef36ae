// Stand-in for umeng SocializeEntity: the (empty) social session handed to listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
