package com.welbenor.model;

/**
 * Reply envelope of the signup and account-change calls: the same shape as RootLoginModel.
 */
public class SignupRootModel extends RootLoginModel {
}
