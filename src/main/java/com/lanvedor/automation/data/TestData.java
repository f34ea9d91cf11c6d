/*
 * Holds three values of independent generic types in mutable package-visible fields, each readable
 * and replaceable through its own getter and setter.
 */
package com.lanvedor.automation.data;

public class TestData<T,S,U> {
	

	T variant1;
	S variant2;
	U variant3;
	
	/**
	 * Stores each argument as given, with no null checks.
	 */
	public TestData(T variant1, S variant2, U variant3) {
	    this.variant1 = variant1;
	    this.variant2 = variant2;
	    this.variant3 = variant3;
	}
	
    public T getVariant1() {
		return variant1;
	}

	public void setVariant1(T variant1) {
		this.variant1 = variant1;
	}

	public S getVariant2() {
		return variant2;
	}

	public void setVariant2(S variant2) {
		this.variant2 = variant2;
	}

	public U getVariant3() {
		return variant3;
	}

	public void setVariant3(U variant3) {
		this.variant3 = variant3;
	}
	
}
