package com.jaltelio.QDReader.helper;

final class SslHelper$1 {

}
