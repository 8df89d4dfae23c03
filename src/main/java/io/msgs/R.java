package io.msgs;

public final class R {

}
