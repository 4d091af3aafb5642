package com.bradaza.healthy.infos;

/** A chat contact. */
public class User {
}
