package net.mellario.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在java sqlite开发中经常会允许字段具有某种含义类型的数据，
 * 利用约束Constraints来限定字段和字段，表之间的关系。
 * Rule(规则)是Constraints要实现的目标。如：将效验表的字段格式设置为不允许为空，
 * 主键，表间联接，默认值，唯一 等规则。
 * <p/>
 * 以下是提供的6中约束规则，
 * TERM(术语)
 * COLUMN_NAME=字段名
 * COLUMN_TYPE=字段类型
 * <p/>
 * rule(规则)
 * 1.NOT_NULL 要求字段不能为空
 * 2.UNIQUE 要求字段每条记录不能相等
 * 3.PRIMARY_KEY 要求字段为主键
 * 4.FOREIGN_KEY(REFERENCES TABLE_NAME(COLUMN_NAME)) 要求字段为外键且联接到指定的外表
 * 5.CHECK(COLUMN_NAME>5) 要求字段符合检测值条件
 * 6.DEFAULT(COLUMN_NAME) 要求空值和新加字段具有默认值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Constraints {
	/**
	 * Required and single-valued, so a field carries one rule per annotation. Runtime retention
	 * lets the rule be read by reflection.
	 */
	public ConstraintsType value();

	public enum ConstraintsType {
		NOT_NULL,
		UNIQUE,
		PRIMARY_KEY,
		FOREIGN_KEY,
		CHECK,
		DEFAULT
	}
}
