package com.bradaza.healthy.infos;

/** A hot problem of the user book. */
public class HotProblemInfo {
}
