"""placeholder"""


def handle(req):
    return False
