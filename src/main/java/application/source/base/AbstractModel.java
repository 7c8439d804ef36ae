package application.source.base;

/**
 * 非核心类，暂时不需要
 */
@Deprecated
public abstract class AbstractModel {

}
